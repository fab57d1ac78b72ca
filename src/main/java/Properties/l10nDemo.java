/*
 * Provides an entry point whose main method ignores its arguments and does nothing.
 */
package Properties;

public class l10nDemo {
    public static void main(String[] args) {
    }
    
}
