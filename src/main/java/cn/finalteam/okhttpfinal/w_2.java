/*
 * Plain mutable holder for an int, two okhttp3 objects, two strings and three flags. Every field
 * is public and also has a getter and setter, but the accessor names do not match the field names:
 * for example, f() returns field a and g() returns field f.
 */
package cn.finalteam.okhttpfinal;

import okhttp3.f0_2;

public class w_2 {
    /**
     * The three flags start false. c and the four references start at Java defaults (0 and null).
     */
    public boolean a = false;
    public boolean f = false;
    public boolean b = false;
    public int c;
    public okhttp3.u_2 g;
    public f0_2 h;
    public String d;
    public String e;

    public int a() {
        return c;
    }

    public okhttp3.u_2 b() {
        return g;
    }

    public f0_2 c() {
        return h;
    }

    public String d() {
        return d;
    }

    public String e() {
        return e;
    }

    public boolean f() {
        return a;
    }

    public boolean g() {
        return f;
    }

    public boolean h() {
        return b;
    }

    public void i(int c) {
        this.c = c;
    }

    public void j(okhttp3.u_2 g) {
        this.g = g;
    }

    public void k(f0_2 h) {
        this.h = h;
    }

    public void l(String d) {
        this.d = d;
    }

    public void m(String e) {
        this.e = e;
    }

    public void n(boolean a) {
        this.a = a;
    }

    public void o(boolean f) {
        this.f = f;
    }

    public void p(boolean b) {
        this.b = b;
    }
}
