// Stand-in for the support-v13 library's android.support.v13.app.ActivityCompat (28.0.0, not served
// by Maven Central): material-dialogs' FileChooserDialog checks the storage permission through it;
// the check is the support-v4 one it inherits.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
