package settings;

public class SettingsHolder {

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int key() {
        return 0;
    }
}
