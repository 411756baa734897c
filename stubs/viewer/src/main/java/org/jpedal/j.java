// Stand-in for org.jpedal.j of the PDF viewer library (obfuscated decoder interface; outside code that no registry serves).
package org.jpedal;

/** The decoder under its obfuscated names (see k). */
public interface j {
    void b(String file) throws Exception;

    void a(String file, String password) throws Exception;

    void a(byte[] data) throws Exception;

    void a(byte[] data, String password) throws Exception;

    int F();

    boolean G();

    boolean H();

    boolean K();

    org.jpedal.objects.i A();

    org.jpedal.objects.k r();

    void a(boolean flush);

    void j(int page) throws Exception;

    boolean O();

    boolean f();

    void n();
}
