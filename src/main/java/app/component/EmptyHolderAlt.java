/*
 * Class with no members, visible only inside this package.
 */
package app.component;

class EmptyHolderAlt {
}
