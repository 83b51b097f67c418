// Stand-in for the Icepick runtime's Bundler (icepick.Bundler), whose version 3 is not served:
// writes one value of type T into a Bundle and reads it back.
package icepick;

import android.os.Bundle;

public interface Bundler<T> {
    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
