// Stand-in for the Icepick runtime's Injector (icepick.Injector), whose version 3 is not served.
// Object is the base of each generated $$Icepick class; Helper reads and writes its fields under
// the class's key prefix.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    /**
     * Base of the generated classes: a class with no saved fields of its own saves nothing.
     */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    public static class Helper {
        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(baseKey + key);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(baseKey + key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T getWithBundler(Bundle state, String key) {
            return (T) bundler(key).get(baseKey + key, state);
        }

        @SuppressWarnings("unchecked")
        public <T> void putWithBundler(Bundle state, String key, T value) {
            ((Bundler<T>) bundler(key)).put(baseKey + key, value, state);
        }

        private Bundler<?> bundler(String key) {
            Bundler<?> bundler = bundlers.get(key);
            if (bundler == null) {
                throw new IllegalStateException("no Bundler registered for " + baseKey + key);
            }
            return bundler;
        }
    }
}
