/**
 * The level's money, score and lives.
 */
public final class Economy
{
    int gold;
    int score;
    int lives;
}
