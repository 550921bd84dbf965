/*
 * Single callback used to go back to the home screen.
 */
package com.brirevan.business.content.module.interfaces;

public interface IBackToHomeListener {

    void backToHome();
}
