// Stand-in for CDT's build option: holds a String or a Boolean, and refuses the other kind.
package org.eclipse.cdt.managedbuilder.core;

public class IOption {

	private final String id;
	private Object value;

	public IOption(String id, Object value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getStringValue() throws BuildException {
		return (String) value(String.class);
	}

	public boolean getBooleanValue() throws BuildException {
		return (Boolean) value(Boolean.class);
	}

	public void setValue(Object value) throws BuildException {
		value(value.getClass());
		this.value = value;
	}

	private Object value(Class<?> kind) throws BuildException {
		if( !kind.isInstance(value) ) throw new BuildException(id + " holds no " + kind.getSimpleName());
		return value;
	}
}
