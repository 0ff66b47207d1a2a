/*
 * Binds a keyword to a View as a FUZZY keyword-event action. On dispatch it performs the view
 * through VoiceViewHelper and returns that result.
 */
package com.norlelor.tv.voice.service;

import android.view.View;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;

public class ViewVoiceHolder extends AbsVoiceAction {
    private View view;

    public ViewVoiceHolder(String keyword, View view) {
        super(VoiceEventFactory.createKeywordsEvent(keyword),KeyWordType.FUZZY);
        this.view = view;
    }


	@Override
	public boolean dispatchVoiceEvent(VoiceEvent event) {
		 return VoiceViewHelper.performView(view);
	}

}
