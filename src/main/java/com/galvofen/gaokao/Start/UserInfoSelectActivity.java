/*
 * onCreate checks privacy first, then fills the subject list, wires the views, and checks whether
 * it can skip ahead. The accept button, the submit button and checkIfFinished all lead to
 * jumpToMainActivity, which starts MainActivity and closes this screen. privacyConfirmed is shared
 * by the dialog listeners: each button sets it before dismissing, so the dismiss listener finishes
 * the activity only when the dialog is closed another way. submit runs checkInput, which fills
 * identity, place and subjects, and then storeToServer saves and logs them.
 */
package com.galvofen.gaokao.Start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.UI.FlowCheckBoxLayout;
import com.galvofen.gaokao.ui.DialogView;

import app.utils.Analytics;
import app.utils.AppHelper;

import java.util.ArrayList;

import exam.UserSession;

/**
 * Collects identity, exam province and six subjects on first run. When a profile already exists,
 * it goes straight to MainActivity once the privacy agreement is accepted.
 */
public class UserInfoSelectActivity extends BaseActivity {
  public FlowCheckBoxLayout identityLayout;
  public FlowCheckBoxLayout placeLayout;
  public FlowCheckBoxLayout subjectLayout;

  public String identity;
  public String place;
  public String subjects;
  public ArrayList<String> allSubjects = new ArrayList<>();
  public DialogView privacyDialog = null;
  /**
   * Set by either dialog button before it dismisses; read by the dismiss listener.
   */
  public boolean privacyConfirmed = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_info_select_layout);
    initPrivacyPolicy();
    initSubjectModel();
    initView();
    // With a stored profile and the privacy agreement accepted this finishes at once; with a stored
    // profile alone it finishes once the dialog is accepted.
    checkIfFinished();
  }

  public final void sendRegisterTokenToServer(String token) {
    new StringBuilder().append("sending token to server. token:").append(token);
  }

  public final void initPrivacyPolicy() {
    boolean accepted = AppHelper.isPrivacyAgreed();
    // When agreement is already recorded, no dialog is shown and checkIfFinished in onCreate
    // decides what happens.
    if (!accepted) {
      showPrivacyPolicyDialog();
    }
  }

  public void showPrivacyPolicyDialog() {
    privacyDialog = DialogView.createWithMessageRes(this, R.string.pricaly_detail_str);
    privacyDialog.setCancelListener(new DialogView.CancelListener() {
      @Override
      public void onCancel() {
        // Setting this first stops the dismiss listener from finishing again; agreement is not
        // recorded, so this path only closes the screen.
        privacyConfirmed = true;
        privacyDialog.dismiss();
        Analytics.logEvent("UserPrivacy", "Agree",
                "NoAgree");
        finish();
      }
    });
    privacyDialog.setSureListener(new DialogView.SureListener() {
      @Override
      public void onSure() {
        privacyConfirmed = true;
        Analytics.logEvent("UserPrivacy", "Agree",
                "Agree");
        // Must come before checkIfFinished, which reads the agreement to decide whether to leave.
        AppHelper.setPrivacyAgreed();
        MainApplication.getInstance().initAnalytics();
        privacyDialog.dismiss();
        checkIfFinished();
      }
    });
    privacyDialog.show();
    privacyDialog.setCancelable(true);
    // With cancelable set, back or an outside tap dismisses without a button, privacyConfirmed
    // stays false, and the activity finishes.
    privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (!privacyConfirmed) {
          finish();
        }
      }
    });
  }

  public final void checkIfFinished() {
    // Without a stored profile the user stays here to fill in the form, even after agreeing.
    if (UserSession.getInstance().hasProfile() && AppHelper.isPrivacyAgreed()) {
      jumpToMainActivity();
    }
  }

  public final void jumpToMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    // Finishing means back from MainActivity does not return to this form.
    finish();
  }

  public final void initView() {
    identityLayout = findViewById(R.id.user_info);
    identityLayout.setMultSelect(false);
    placeLayout = findViewById(R.id.user_place);
    placeLayout.setMultSelect(false);
    subjectLayout = findViewById(R.id.user_subjects);
    subjectLayout.setMultSelect(true);
    placeLayout.setItemCheckListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A province change throws away any subject choice and the subjects string, so subjects
        // must be picked again.
        subjectLayout.clearSelect();
        subjects = "";
        onItemSelect(compoundButton.getText().toString(), isChecked);
      }
    });

    findViewById(R.id.sure).setOnClickListener(submitListener);
  }

  public View.OnClickListener submitListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      submit();
    }
  };

  public final void submit() {

    if (checkInput()) {
      storeToServer();
      // Goes straight to MainActivity, without the profile and privacy test in checkIfFinished.
      jumpToMainActivity();
    }
  }

  /**
   * Requires exactly one identity, one province and six subjects that include 语文, 数学 and 英语.
   * identity and place are assigned as each check passes, so they can be set even when a later
   * check fails.
   */
  public final boolean checkInput() {
    ArrayList<String> identityArray = identityLayout.getSelectArray();
    ArrayList<String> placeArray = placeLayout.getSelectArray();
    ArrayList<String> subjectArray = subjectLayout.getSelectArray();
    if (identityArray.size() != 1) {
      showMessageDialog("选择身份", "请选择考生还是家长");
      return false;
    }
    identity = identityArray.get(0);

    if (placeArray.size() != 1) {
      showMessageDialog("选择省份", "请选择考生所在的考试省份");
      return false;
    }
    place = placeArray.get(0);

    if (subjectArray.size() != 6) {
      showMessageDialog("选择科目", "请选择六个考试科目");
      return false;
    }

    if (subjectArray.contains("语文") && subjectArray.contains("数学") && subjectArray.contains("英语")) {
      subjects = "";
      // Joined with no separator in selection order; for example 语文, 数学, 英语, 物理, 化学, 生物 gives
      // "语文数学英语物理化学生物".
      for (int i = 0; i < subjectArray.size(); i++) {
        subjects += subjectArray.get(i);
      }
      return true;
    } else {
      showMessageDialog("选择科目", "语文+数学+英语是必选科目");
      return false;
    }
  }

  public final void initSubjectModel() {
    // Nine subject names, listed with the three required ones first.
    allSubjects.add("语文");
    allSubjects.add("数学");
    allSubjects.add("英语");
    allSubjects.add("物理");
    allSubjects.add("化学");
    allSubjects.add("生物");
    allSubjects.add("地理");
    allSubjects.add("历史");
    allSubjects.add("政治");
  }

  public final void storeToServer() {
    // Saves the checked values through UserSession, then sends each one as its own analytics
    // event.
    UserSession.getInstance().saveIdentity(identity, place, subjects);
    // 上传埋点
    Analytics.logEvent("UserExamInfo", "UserShengFen", identity);
    Analytics.logEvent("UserExamInfo", "UserPlace", place);
    Analytics.logEvent("UserExamInfo", "UserSubject", subjects);
  }

  public final void onItemSelect(String text, boolean isCheck) {

    // Only a check turns multi-select back on; an uncheck leaves the subject layout as it was.
    if (isCheck) {
      subjectLayout.setMultSelect(true);
    }

  }

}
