/*
 * Component with no data, so an entity's only signal is whether it has this component.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class EmptyTag implements Component {

}
