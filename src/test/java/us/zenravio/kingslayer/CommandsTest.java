package us.zenravio.kingslayer;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTestBase {

    @Test
    void helpIsShownForHelpAndForWrongInput() {
        Player op = server.join("Steve", true);
        console("Steve /kingslayer help");
        assertTrue(saidContains(op, "/kingslayer spawnatplayer <player> <slot>"));

        Player guest = server.join("Alex", false);
        console("Alex /kingslayer help", "Steve /kingslayer nonsense");
        assertTrue(saidContains(guest, "/kingslayer forcekill"), "a missing permission shows help");
        assertEquals(2, said(op).stream().filter(s -> s.contains("Send a help overview")).count(), "an unknown subcommand shows help");
    }
}
