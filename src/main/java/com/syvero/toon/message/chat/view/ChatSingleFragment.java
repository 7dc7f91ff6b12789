package com.syvero.toon.message.chat.view;

/**
 * A single chat (type 52) with the talker's card.
 */
public class ChatSingleFragment extends ChatBaseFragment {
}
