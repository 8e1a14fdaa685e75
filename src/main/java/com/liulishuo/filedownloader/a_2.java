/*
 * Declares an interface whose overloaded a and b setters each return an a_2, so calls can be
 * chained. Its other methods are argument-free getters returning strings, numbers, flags, a
 * Throwable and an Object. Nested interfaces declare further callbacks and operations that use a_2
 * and i_2.
 */
package com.liulishuo.filedownloader;

public interface a_2 {

    /**
     * These overloads differ only by parameter type, so passing a literal picks the overload by
     * its type, for example int versus boolean.
     */
    a_2 a(String path);

    a_2 a(boolean enable);

    a_2 a(int callbackProgressTimes);

    a_2 b(int minIntervalMillis);

    a_2 a(i_2 customHeader);

    a_2 a(Object tag);

    boolean A();

    i_2 m();

    String i();

    String l();

    byte s();

    boolean t();

    int e();

    c a();

    boolean b();

    int c();

    boolean d();

    String f();

    int g();

    int h();

    boolean j();

    String k();

    int n();

    long o();

    int p();

    long q();

    int r();

    Throwable u();

    Object v();

    int w();

    int x();

    boolean y();

    boolean z();

    /**
     * A single-method callback that receives an a_2.
     */
    interface a_3 {

        void a(a_2 task);
    }

    interface b_2 {

        boolean c(int id);

        int E();

        a_2 B();

        x.a_2 C();

        boolean G();

        void H();

        boolean K();

        void I();

        boolean b(i_2 task);

        void J();

        boolean D();

        void F();
    }


    interface c {
        int a();
    }

    interface d {

        void a();

        void a_();

        void c();

    }
}
