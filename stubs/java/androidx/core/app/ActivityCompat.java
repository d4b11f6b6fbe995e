// Stand-in for androidx.core's ActivityCompat.
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
