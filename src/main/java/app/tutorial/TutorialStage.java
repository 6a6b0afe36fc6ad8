/*
 * Stages that TutorialScreen.render switches on to step through the tutorial script.
 */
package app.tutorial;

enum TutorialStage {
    MESSAGEBOX,
    CLICK,
    WAITJACK,
    WAIT,
    NEXTCOMMAND,
    NOPE
}
