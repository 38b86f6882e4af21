package org.zalrelin.midp.go;

/** Debug output on the console. */
class Log {

    static void log(String message) {
        System.out.println(message);
    }
}
