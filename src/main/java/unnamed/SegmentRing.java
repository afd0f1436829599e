/*
 * Models a vertical panel as four corner points (two x positions, at the top and bottom of the
 * screen) and turns them around the host's state point in the x-z plane. setup must run before
 * rotate: it fills the four slots and stores, for each point, its distance and angle relative to
 * TransitionScreen.getState(host). rotate then recomputes each point's x and z from that radius,
 * the stored angle and the elapsed time, projects the point towards an eye in front of the screen
 * centre, and records the projected bounds in minX, maxX, minY and maxY for the host to read.
 */
package unnamed;

final class SegmentRing {
    RingPoint[] segments;
    int minX;
    int maxX;
    int minY;
    int maxY;
    int spreadAngle;
    private final TransitionScreen host;

    SegmentRing(TransitionScreen host) {
        this(host, (byte) 0);
    }

    private SegmentRing(TransitionScreen host, byte variant) {
        this.host = host;
        // The slots stay null until setup fills them, so calling rotate first would fail.
        segments = new RingPoint[4];
    }

    public final void setup(int angleOffset, int xInner, int xOuter) {
        segments[0] = new RingPoint(host);
        segments[0].x = xInner;
        segments[0].y = 0;
        segments[0].z = 0;

        segments[TransitionScreen.SLOT_SECOND] = new RingPoint(host);
        segments[TransitionScreen.SLOT_SECOND].x = xOuter;
        segments[TransitionScreen.SLOT_SECOND].y = 0;
        segments[TransitionScreen.SLOT_SECOND].z = 0;

        segments[TransitionScreen.SLOT_THIRD] = new RingPoint(host);
        segments[TransitionScreen.SLOT_THIRD].x = xInner;
        segments[TransitionScreen.SLOT_THIRD].y = MainCanvas.screenHeight;
        segments[TransitionScreen.SLOT_THIRD].z = 0;

        segments[TransitionScreen.SLOT_FOURTH] = new RingPoint(host);
        segments[TransitionScreen.SLOT_FOURTH].x = xOuter;
        segments[TransitionScreen.SLOT_FOURTH].y = MainCanvas.screenHeight;
        segments[TransitionScreen.SLOT_FOURTH].z = 0;

        for (int i = 0; i < segments.length; i++) {
            int dx = segments[i].x - TransitionScreen.getState(host).x;
            int dz = segments[i].z - TransitionScreen.getState(host).z;
            // The radius is the distance in the x-z plane from the state point; dx 30 and dz 40
            // give 50.
            segments[i].radius = (int) Math.sqrt(dx * dx + dz * dz);

            // The quadrant is chosen from the signs of dx and dz; for example dx 30 and dz -40 is
            // quadrant 1, and dx -30 and dz 40 is quadrant 3.
            int quadrant = 0;
            if (dx < 0 && dz >= 0) {
                quadrant = 3;
            } else if (dx >= 0 && dz > 0) {
                quadrant = 4;
            } else if (dx > 0 && dz <= 0) {
                quadrant = 1;
            } else if (dx <= 0 && dz < 0) {
                quadrant = 2;
            }

            int degrees;
            // Each ratio divides by the component that is non-zero in that quadrant (dx for
            // quadrants 1 and 3, dz for quadrants 2 and 4), so the denominator is never zero
            // there.
            if (quadrant == 1 || quadrant == 3) {
                degrees = (int) Math.toDegrees(TextSpan.atan(((double) dz) / ((double) dx)));
            } else {
                degrees = (int) Math.toDegrees(TextSpan.atan(((double) dx) / ((double) dz)));
            }

            // The angle is the magnitude within the quadrant plus 90 degrees per quadrant past the
            // first (0, 90, 180 or 270), plus the caller's offset.
            segments[i].angle = Math.abs(degrees) + ((quadrant - 1) * 90) + angleOffset;
        }
    }

    // Turns the points around the host's centre and projects them onto the screen plane
    final void rotate(long elapsedMillis, double speed) {
        // The eye sits over the screen centre at z 1000; the projection divides by eye.z minus
        // each point's z.
        RingPoint eye = new RingPoint(host);
        eye.x = MainCanvas.screenWidth / 2;
        eye.y = MainCanvas.screenHeight / 2;
        eye.z = 1000;

        // Each minimum starts at Integer.MAX_VALUE and each maximum near Integer.MIN_VALUE, so the
        // first projected point replaces them.
        minX = 0x7FFFFFFF;
        maxX = -2147483647;
        minY = 0x7FFFFFFF;
        maxY = -2147483647;

        for (int i = 0; i < segments.length; i++) {
            // projected is the same object as segments[i], so the projection below uses the x and
            // z just rotated; y is never changed.
            RingPoint projected = segments[i];

            // The angle advances by elapsedMillis times speed degrees; with radius 50, angle 0 and
            // no elapsed time, sin(90) is 1, so x is state x + 50, and cos(90) is 0, so z is the
            // state z.
            segments[i].x = (int) (segments[i].radius * Math.sin(Math.toRadians(90 + segments[i].angle + (elapsedMillis * speed)))) + TransitionScreen.getState(host).x;
            segments[i].z = (int) (segments[i].radius * Math.cos(Math.toRadians(90 + segments[i].angle + (elapsedMillis * speed)))) + TransitionScreen.getState(host).z;

            double angleX = TextSpan.atan(((double) (projected.x - eye.x)) / ((double) (eye.z - projected.z)));
            int pointX = (int) (eye.x + Math.tan(angleX) * eye.z);

            double angleY = TextSpan.atan(((double) (projected.y - eye.y)) / ((double) (eye.z - projected.z)));
            int pointY = (int) (eye.y + Math.tan(angleY) * eye.z);

            // The horizontal bounds come only from slot 0 and SLOT_SECOND, the two top corners,
            // while the vertical bounds include all four points.
            if (i == 0) {
                minX = Math.min(pointX, minX);
            }
            if (i == TransitionScreen.SLOT_SECOND) {
                maxX = Math.max(pointX, maxX);
            }
            minY = Math.min(pointY, minY);
            maxY = Math.max(pointY, maxY);
        }
    }
}
