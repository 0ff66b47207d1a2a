/*
 * Holds the launch context for a multi-subject screen as a serializable set of values: the source
 * card, item id, play index, purchase source and origin, plus a play type and enter type that
 * setters may override. Each instance gets its own event id when it is constructed, and no setter
 * can change it.
 */
package com.norlelor.video.app.epg.ui.multisubject.model;

import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.CardModel;

import java.io.Serializable;

public class MultiSubjectIntentModel implements Serializable
{
  /**
   * Changing this value makes instances serialized before the change fail to deserialize.
   */
  private static final long serialVersionUID = 1;
  private String buysource;
  private CardModel cardModel;
  private String from;
  private String itemId;
  /**
   * Defaults to 0 when setPlayIndex is never called.
   */
  private int playIndex;
  private String playType = "multitopic";
  /**
   * Created once per instance, so every getE call on the same object returns the same id.
   */
  private String e = PingBackUtils.createEventId();
  /**
   * Stays 13 unless setEnterType replaces it.
   */
  private int enterType = 13;

  public String getBuysource()
  {
    return this.buysource;
  }

  public CardModel getCardModel() {
    return this.cardModel;
  }

  public String getE() {
    return this.e;
  }

  public int getEnterType()
  {
    return this.enterType;
  }

  public String getFrom() {
    return this.from;
  }

  public String getItemId() {
    return this.itemId;
  }

  public int getPlayIndex() {
    return this.playIndex;
  }

  public String getPlayType() {
    return this.playType;
  }

  public void setBuysource(String buysource) {
    this.buysource = buysource;
  }

  public void setCardModel(CardModel cardModel) {
    this.cardModel = cardModel;
  }

  public void setEnterType(int enterType)
  {
    this.enterType = enterType;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  public void setPlayIndex(int playIndex) {
    this.playIndex = playIndex;
  }

  public void setPlayType(String playType) {
    this.playType = playType;
  }
}
