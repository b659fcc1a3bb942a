/*
 * Turns the "name" field of a JSON object into a list of call requests. The string is split on
 * semicolons, and each piece gets a mode from a_2.a. Pieces whose mode comes back as None are
 * dropped; for the rest, the text between the first '(' and the last ')' becomes the argument
 * array. applyTidCall then reads a parsed call and, when it has exactly three arguments and the
 * first is "tid", saves the other two through the session store.
 */
package bridge;

import android.text.TextUtils;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * JsApi调用请求
 */
public class JsApiCall {
    /**
     * 方法名
     */
    public String name;
    /**
     * 调用模式
     */
    public com.alipay.sdk.m.v.a_2 mode;
    /**
     * 参数列表
     */
    public String[] args;


    public JsApiCall(String name){
        this.name = name;
    }
    // 解析jsapi的name获得参数
    public static List<JsApiCall> parseList(JSONObject field) {
        List<JsApiCall> toCalls = new ArrayList<>();
        if (field == null){
            return toCalls;
        }
        // A missing field gives "", which splitNames turns into null, so the method returns an
        // empty list.
        String quickCalls = field.optString("name", "");
        String[] callsArray = splitNames(quickCalls);
        if (callsArray == null) {
            return toCalls;
        }
        for (int i = 0; i < callsArray.length; i++) {
            com.alipay.sdk.m.v.a_2 mode = com.alipay.sdk.m.v.a_2.a(callsArray[i]);
            if (mode == com.alipay.sdk.m.v.a_2.None) {
                continue;
            }
            // Example: "foo('tid', 'k', 'v')" gets the args ["tid", "k", "v"].
            JsApiCall toCall = new JsApiCall(callsArray[i], mode);
            toCall.args = parseArgs(callsArray[i]);
            toCalls.add(toCall);
        }
        return toCalls;
    }

    /**
     * 若为tid调用，保存其两个参数
     */
    public static void applyTidCall(JsApiCall call) {
        String[] args = call.getArgs();
        // args is null when the name has no well-formed parentheses, and such calls are ignored
        // here.
        if (args == null || args.length != 3) {
            return;
        }
        if (TextUtils.equals("tid", args[0])) {
            storage.SessionStore sessionStore = storage.SessionStore.getInstance(AppConfig.getInstance().getContext());
            if (!TextUtils.isEmpty(args[1]) && !TextUtils.isEmpty(args[2])) {
                sessionStore.save(args[1], args[2]);
            }
        }
    }

    public static String[] splitNames(String names){
        if (!TextUtils.isEmpty(names)){
            // split drops trailing empty pieces but keeps inner ones, so "a;;b" gives ["a", "",
            // "b"], and the empty piece then goes through a_2.a like any other.
            return names.split(";");
        }
        return null;
    }

    /**
     * 对js方法调用中的参数切分
     */
    public static String[] parseArgs(String methodName) {
        List<String> args = new ArrayList<>();
        int beginIndex = methodName.indexOf('(');
        int endIndex = methodName.lastIndexOf(')');
        // "foo)(" returns null, while "foo()" gives one empty argument, because splitting ""
        // yields [""].
        if (beginIndex == -1 || endIndex == -1 || endIndex <= beginIndex) {
            return null;
        }
        // The separator is quote, comma, quote, so unquoted "(1,2)" stays one argument "1,2"; the
        // limit of -1 keeps empty trailing pieces.
        String[] argArray = methodName.substring(beginIndex + 1, endIndex).split("' *, *'", -1);
        for (String argString : argArray) {
            // Every quote is stripped, including quotes inside an argument.
            String argName = argString.trim().replaceAll("'", "").replaceAll("\"", "");
            args.add(argName);
        }
        return args.toArray(new String[0]);

    }

    public com.alipay.sdk.m.v.a_2 getMode() {
        return mode;
    }

    public JsApiCall(String name, com.alipay.sdk.m.v.a_2 mode){
        this.name = name;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String[] getArgs() {
        return args;
    }
}
