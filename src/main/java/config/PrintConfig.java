/*
 * A shared single instance that supplies fixed label texts for the print entry points.
 */
package config;

/**
 * 打印入口显示的文字
 */
public class PrintConfig {

    public static final PrintConfig instance = new PrintConfig();

    public static PrintConfig getInstance() {
        return instance;
    }

    public String getPrintText() {
        return "打印试卷";
    }

    public String getDefaultText() {
        return "打印资料";
    }
}
