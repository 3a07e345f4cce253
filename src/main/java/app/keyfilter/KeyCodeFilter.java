package app.keyfilter;

public class KeyCodeFilter {

    // Returns the key code unchanged if it is one of the accepted values, otherwise -1.
    public static int filterKeyCode(int keyCode) {
        // Only 84, 60, 56, 49 and 45 pass through; every other code becomes -1.
        return keyCode != 84 &&
                keyCode != 60 &&
                keyCode != 56 &&
                keyCode != 49 &&
                keyCode != 45 ? -1 : keyCode;
    }
}
