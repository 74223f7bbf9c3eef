/*
 * Inherits everything from SKT_LTE_CUSTOM and only names itself "Custom" in toString.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * The plan with user-entered quotas for a user outside Korea, in its own preferences file.
 */
public class CustomPlanAdapter extends SKT_LTE_CUSTOM {

	@Override
	public String toString() {
		return "Custom";
	}
}
