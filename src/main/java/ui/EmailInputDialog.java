/*
 * Shows an email-entry dialog. create wires up the views and fills the input from a stored
 * default. The confirm button trims the text and rejects empty or malformed input with a toast.
 * Only when a listener is set does it pass the address on, store it as the new default and dismiss
 * the dialog. setPromptText writes the title as the given text plus a fixed instruction.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailInputDialog extends Dialog {

    public EditText emailInput;

    public TextView titleView;

    public EmailListener listener=null;

    public EmailInputDialog(Context context) {
        super(context,R.style.transparent_dialog);
    }

    public interface EmailListener{
        void  onEmailEntered(String email);
    }

    public void setListener(EmailListener listener) {
        this.listener = listener;
    }

    /**
     * Use create rather than the constructor, because titleView and emailInput are assigned only
     * in initViews; setPromptText fails with a null titleView before that runs.
     */
    public static EmailInputDialog create(Context context){
        EmailInputDialog dialog=new EmailInputDialog(context);
        dialog.initViews();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static boolean isValidEmail(String str) {
        if (str == null || ("").equals(str)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[\\w-]+@[\\w-]+(\\.[\\w-]+)+$");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static final String defaultEmailKey = "DefaultEmail";
    public final String getDefaultEmail() {
        return MainApplication.getInstance().getPreferences().getString(defaultEmailKey,null);
    }

    public void  initViews(){
        View layout= LayoutInflater.from(getContext()).inflate(R.layout.dialog_input,null);
        emailInput=layout.findViewById(R.id.input_text);
        titleView=layout.findViewById(R.id.title);
        getWindow().setContentView(layout);
        layout.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email=emailInput.getText().toString().trim();
                // Trimming makes input made only of whitespace count as empty.
                if (email==null||email.length()==0){
                    Toast.makeText(getContext(),"请输入您的邮箱",Toast.LENGTH_LONG).show();
                    return;
                }

                // With no listener set, a valid address is neither saved nor confirmed, and the
                // dialog stays open.
                if (listener!=null){
                    if (isValidEmail(email)){
                        listener.onEmailEntered(email);
                        // The save runs after the listener returns, so if the listener throws, the
                        // default is not updated.
                        saveDefaultEmail(email);

                        EmailInputDialog.this.dismiss();;
                    }else{
                        Toast.makeText(getContext(),"请输入正确的邮箱",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        // Fills the input with the last saved address, or clears it when none is stored.
        String defaultEmail=getDefaultEmail();
        if (defaultEmail!=null){
            emailInput.setText(defaultEmail);
        }else{
            emailInput.setText(null);
        }
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailInputDialog.this.dismiss();;
            }
        });
    }

    public final void saveDefaultEmail(String email){
        // commit writes the preference synchronously on the calling thread.
        MainApplication.getInstance().getPreferences().edit().putString(defaultEmailKey,email).commit();
    }

    public void setPromptText(String prompt){

        // A null prompt becomes the text "null" followed by the instruction.
        prompt+="\n\n请在下方输入您的邮箱，点击发送后，真题即可发送到您的邮箱。";
        titleView.setText(prompt);
    }


}
