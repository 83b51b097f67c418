// Stand-in for the Icepick runtime's annotation (icepick.State), whose version 3 is not served.
// It marks a field that the generated $$Icepick class saves and restores; value names the Bundler
// for types a Bundle cannot hold by itself.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface State {
    Class<? extends Bundler> value() default Bundler.class;
}
