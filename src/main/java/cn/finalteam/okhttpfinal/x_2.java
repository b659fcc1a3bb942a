/*
 * Text callback that sets the inherited field a to String.class.
 */
package cn.finalteam.okhttpfinal;

/**
 * 纯文本回调
 */
public class x_2 extends a_2<String> {

    public x_2() {
        super();
        a = String.class;
    }
}
