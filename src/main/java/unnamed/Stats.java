package unnamed;

final class Stats {
    int count;
    int total;
    int minimum;
    int maximum;
    int average;

    private Stats() {
    }

    Stats(TransitionScreen screen) {
        this();
    }
}
