/*
 * Component that stores a boxed Integer, which may be null; setValue returns this so calls can be
 * chained.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class IntegerValue implements Component {
    private Integer value;

    public IntegerValue setValue(Integer value) {
        this.value = value;
        return this;
    }

    public Integer getValue() {
        return value;
    }
}
