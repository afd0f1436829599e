/*
 * Stand-in for the phone's JSR-135 TimeBase, which MicroEmulator 2.0.4 lacks.
 */
package javax.microedition.media;

public interface TimeBase {

    long getTime();
}
