/*
 * A lazily created, process-wide singleton holding the current partner id, which stays empty until
 * some code assigns it.
 */
package app.call;

public class SharedState {
    public static SharedState instance;
    public String partnerId = "";

    public static SharedState getInstance() {
        if (instance == null) {
            instance = new SharedState();
        }
        return instance;
    }
}
