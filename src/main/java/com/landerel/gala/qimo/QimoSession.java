/*
 * Empty type used for the shared session and the play device field.
 */
package com.landerel.gala.qimo;

class QimoSession {

}
