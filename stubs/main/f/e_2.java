// Stand-in for appcompat's AlertController (the AAR needs R classes that only an Android Gradle
// build links): holds the shown dialog's positive button.
package f;

import android.widget.Button;

public final class e_2 {
    public Button i;
}
