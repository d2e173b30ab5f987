// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Scanner failure exception carrying a message.
package h7;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
