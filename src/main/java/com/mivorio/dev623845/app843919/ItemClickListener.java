/*
 * Receives the position of the item a user clicked.
 */
package com.mivorio.dev623845.app843919;

public interface ItemClickListener {
   void onItemClick(int position);
}
