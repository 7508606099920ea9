/*
 * Contract for showing and dismissing the settings pop-up menu.
 */
package com.zenlanor.security.controller;

public interface RightSettingController {
	
	void showPopMenu();
	void dismissPopMenu();

}
