// Stand-in for CDT's base of a build properties tab, which the page drives through handleTabEvent.
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.newui.ICPropertyProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractCBuildPropertyTab {

	public static final int OK = 0;
	public static final int APPLY = 1;
	public static final int UPDATE = 4;
	public static final int VISIBLE = 5;

	protected Composite usercomp;
	protected ICPropertyProvider page;

	public void createControls(Composite parent, ICPropertyProvider provider) {
		page = provider;
		createControls(parent);
	}

	protected void createControls(Composite parent) {
		usercomp = new Composite(parent, SWT.NONE);
	}

	public void handleTabEvent(int kind, Object data) {
		switch( kind ) {
		case OK: performOK(); break;
		case APPLY: performApply(getResDesc(), (ICResourceDescription) data); break;
		case UPDATE: updateData((ICResourceDescription) data); break;
		case VISIBLE: setVisible((Boolean) data); break;
		}
	}

	public void setVisible(boolean visible) {
		usercomp.setVisible(visible);
	}

	public ICResourceDescription getResDesc() {
		return page.getResDesc();
	}

	public IConfiguration getCfg() {
		return getCfg(getResDesc().getConfiguration());
	}

	public static IConfiguration getCfg(ICConfigurationDescription cfgd) {
		return ManagedBuildManager.getConfigurationForDescription(cfgd);
	}

	public abstract boolean canBeVisible();

	protected abstract void updateData(ICResourceDescription cfg);

	protected abstract void performApply(ICResourceDescription src, ICResourceDescription dst);

	protected abstract void performOK();

	protected abstract void performDefaults();

	protected abstract void updateButtons();
}
