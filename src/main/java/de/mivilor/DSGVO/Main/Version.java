/*
 * Returns the installed version number: 100 plus four increments, giving 104.
 */
package de.mivilor.DSGVO.Main;

public class Version {

    public static int getVersion() {
        int i = 100;
        i++; // 1
        i++; // 2
        i++; // 3
        i++; // 4
        return i;
    }
}
