// Stand-in for Eclipse's string variables: ${name} is the Java system property name, empty when unset.
package org.eclipse.core.variables;

import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;

public class VariablesPlugin {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	public static VariablesPlugin getDefault() {
		return new VariablesPlugin();
	}

	public VariablesPlugin getStringVariableManager() {
		return this;
	}

	public String performStringSubstitution(String expression) throws CoreException {
		return performStringSubstitution(expression, true);
	}

	public String performStringSubstitution(String expression, boolean reportUndefinedVariables) throws CoreException {
		// Reads system properties, empty when unset, and ignores reportUndefinedVariables; Eclipse
		// throws CoreException for undefined variables when asked to report them.
		return substitute(expression, name -> System.getProperty(name, ""));
	}

	public static String substitute(String text, UnaryOperator<String> values) {
		return VARIABLE.matcher(text).replaceAll(m -> Matcher.quoteReplacement(values.apply(m.group(1))));
	}
}
