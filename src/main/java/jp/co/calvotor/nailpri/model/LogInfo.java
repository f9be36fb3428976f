/*
 * NCMBObject subclass registered as LogInfo that adds no members, so all access goes through
 * inherited methods.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;

@NCMBClassName("LogInfo")
public class LogInfo extends NCMBObject {
}
