// Stand-in for a CDT project with its page and one configuration "Debug"; keys: natures, open, buildPath, option ids.
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.ui.newui.ICPropertyProvider;
import org.eclipse.core.resources.IProject;

public class MemoryProject implements IProject, ICPropertyProvider {

	private final String name;
	private final Properties properties;
	private final Configuration configuration = new Configuration();

	public MemoryProject(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
		for( String key : properties.stringPropertyNames() ) {
			String value = properties.getProperty(key);
			// Every key becomes an option, natures, open and buildPath included; exactly true or
			// false becomes a Boolean and anything else a String.
			configuration.options.put(key, new IOption(key, value.matches("true|false") ? Boolean.valueOf(value) : value));
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOpen() {
		return Boolean.parseBoolean(properties.getProperty("open", "true"));
	}

	@Override
	public boolean isNatureEnabled(String natureId) {
		return Arrays.asList(properties.getProperty("natures", "").split(",")).contains(natureId);
	}

	@Override
	public IProject getProject() {
		return this;
	}

	@Override
	public ICResourceDescription getResDesc() {
		return configuration;
	}

	private class Configuration implements IConfiguration, IToolChain, IBuilder, ICConfigurationDescription, ICResourceDescription {

		private final Map<String, IOption> options = new HashMap<>();

		@Override
		public String getName() {
			// A single fixed configuration named Debug, whereas a CDT project may hold several.
			return "Debug";
		}

		@Override
		public IToolChain getToolChain() {
			return this;
		}

		@Override
		public IBuilder getBuilder() {
			return this;
		}

		@Override
		public String getBuildPath() {
			return properties.getProperty("buildPath");
		}

		@Override
		public ICConfigurationDescription getConfiguration() {
			return this;
		}

		@Override
		public IOption getOptionBySuperClassId(String id) {
			return options.get(id);
		}
	}
}
