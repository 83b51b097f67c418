// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (not served):
// there is no script engine, so each script the app sends to the game is printed and kept in
// SCRIPTS, where the README's start and the tests read it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Every script sent so far, oldest first.
     */
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<>());

    public static int evalString(String value) {
        System.out.println("[evalString] " + value);
        SCRIPTS.add(value);
        return 0;
    }
}
