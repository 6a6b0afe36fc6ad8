/*
 * Player animation states. isAnyOf tests membership, so WALK_UP.isAnyOf(WALK_UP, WALK_DOWN) is
 * true, and an empty list gives false.
 */
package app.component;

// States of player state machine
public enum PlayerState {
    DEAD, STAY, STAY_ON_STAIR, WALK_LEFT, WALK_RIGHT, WALK_UP, WALK_DOWN, SWITCH_ON, SWITCH_OFF,
    PUSH_LEFT, PUSH_RIGHT, KICK_LEFT, KICK_RIGHT;

    public boolean isAnyOf(PlayerState... others) {
        for (PlayerState state : others) {
            if (state == this) return true;
        }
        return false;
    }
}
