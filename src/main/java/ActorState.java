public final class ActorState {
    int kind;
    int offset;
    private int baseValue;
    int stepCount;
    int speed;
    int hits;
    int size;
    long deadline;
    int timer;
    int animFrame;
    int phase;
    int target = -1;

    /**
     * Parameters map to fields by position: time to kind, step to baseValue and timer, type to
     * offset, startStep to speed, wave to size, startTime to deadline.
     */
    public ActorState(int time, int step, int type, int startStep, int wave, long startTime) {
        kind = time;
        baseValue = step;
        offset = type;
        size = wave;
        stepCount = 0;
        deadline = startTime;
        speed = startStep;

        // A negative offset -n gives target n-1, e.g. -3 gives 2.
        if (offset < 0) {
            target = -1 + -1 * offset;
        }

        timer = baseValue;
        phase = 0;
    }
}
