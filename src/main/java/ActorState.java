/**
 * Holds one group's spawn bookkeeping: its kind, route, speed, spawn interval and clock, plus
 * counters for how many are still to spawn and how many are alive. The constructor starts toSpawn
 * at count and alive at zero.
 */
public final class ActorState {
    int kind;
    int route;
    private int count;
    int stepCount;
    int speed;
    int hits;
    int spawnInterval;
    long spawnClock;
    int toSpawn;
    int animFrame;
    int alive;
    int nextRoute = -1;

    public ActorState(int kind, int count, int route, int speed, int spawnInterval, long spawnClock) {
        this.kind = kind;
        this.count = count;
        this.route = route;
        this.spawnInterval = spawnInterval;
        stepCount = 0;
        this.spawnClock = spawnClock;
        this.speed = speed;

        // A negative route -n gives nextRoute n-1, e.g. -3 gives 2.
        if (this.route < 0) {
            nextRoute = -1 + -1 * this.route;
        }

        toSpawn = this.count;
        alive = 0;
    }
}
