/*
 * Component holding one boolean flag, which is false until setFlag is called.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class FlagComponent implements Component {

	private boolean flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isFlag() {
		return flag;
	}

}
