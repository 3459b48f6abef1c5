/*
 * Declares an abstract raw Collection that also implements q5.a_2, adding no members.
 */
package app.collections;

import java.util.Collection;

abstract public class PageCollection implements Collection, q5.a_2 {
}
