/*
 * Package-private empty class that declares no fields, methods or constructors.
 */
package app.component;

class Placeholder {
}
