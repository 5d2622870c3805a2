package a2;

/**
 * The result of a method call, answered once: a() an error, b() not implemented, c() a value.
 */
public interface h_2 {
    void a(String code, String message, Object details);

    void b();

    void c(Object value);
}
