/*
 * Takes all of KT_NORMAL's behavior unchanged, under its own class name.
 */
package kr.mirino.phoneusage.planadapter;

public class LGU_NORMAL extends KT_NORMAL {
}
