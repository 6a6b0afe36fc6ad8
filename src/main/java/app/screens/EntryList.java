/*
 * Holds the parsed map-list entries as one cacheable object.
 */
package app.screens;

import java.util.ArrayList;
import java.util.List;

class EntryList {
    final List entries = new ArrayList();
}
