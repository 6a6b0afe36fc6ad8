package app.component;

import com.badlogic.ashley.core.Component;

// Tag component without data
public class FilledRectTag implements Component {
}
