package us.zenravio.kingslayer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import us.zenravio.kingslayer.Container.SlayerAbilityContainer;
import us.zenravio.kingslayer.Inventorys.SlayerAbilityInventory;
import us.zenravio.kingslayer.Inventorys.SlayerPassiveAbilityInventory;
import us.zenravio.kingslayer.Spawn.Slayer;

/** Jobs 25-36: fights on the stand-in server. */
class FightsTest extends ServerTestBase {

    @Override
    protected void writeConfig() throws IOException {
        writeSlayers(slayer(1, "Zombie", "Grimbold", 100) + "    kit: \u00a7eVanilla\n");
    }

    private LivingEntity spawn(Player at) {
        console(at.getName() + " /kingslayer spawnatplayer " + at.getName() + " 1", "tick 45");
        return slayers(1).get(0);
    }

    private List<String> problems() {
        return server.log.stream().filter(l -> l.contains("WARNING") || l.contains("SEVERE")).limit(3).toList();
    }

    @Test
    void everyActiveAbilityFiresAtItsThresholdAndEnds() {
        Player steve = server.join("Steve", true);
        for (String ability : List.of(SlayerAbilityInventory.TentacleHorrorString, SlayerAbilityInventory.MeteorShowerString,
                SlayerAbilityInventory.DraconicSwarmString, SlayerAbilityInventory.SentinelFormationString, SlayerAbilityInventory.HellstormString,
                SlayerAbilityInventory.BarrageString, SlayerAbilityInventory.BombardmentString, SlayerAbilityInventory.DominionString,
                SlayerAbilityInventory.TornadoString, SlayerAbilityInventory.ThestuString, SlayerAbilityInventory.DoomFlightString,
                SlayerAbilityInventory.PhoenixMarkString, SlayerAbilityInventory.Foxplosion)) {
            set("slayer.1.ability3", ability);
            LivingEntity grimbold = spawn(steve);
            grimbold.damage(26, steve);
            console("tick 40");
            assertTrue(SlayerAbilityContainer.performingSlayerAbility.contains(grimbold), ability + " runs");
            console("tick 1200");
            assertFalse(SlayerAbilityContainer.performingSlayerAbility.contains(grimbold), ability + " ends");
            assertEquals(List.of(), problems(), ability);
            console("Steve /kingslayer despawn 1", "tick 20");
            steve.setHealth(20);
        }
    }

    @Test
    void everyPassiveIsAnnouncedAndPerformed() {
        Player steve = server.join("Steve", true);
        for (String passive : List.of(SlayerPassiveAbilityInventory.FireballsString, SlayerPassiveAbilityInventory.ThunderstormString,
                SlayerPassiveAbilityInventory.EternalWaveString, SlayerPassiveAbilityInventory.ChaosString, SlayerPassiveAbilityInventory.GroundSlamString,
                SlayerPassiveAbilityInventory.HotChamberString, SlayerPassiveAbilityInventory.OverkilLString, SlayerPassiveAbilityInventory.DeliveryString,
                SlayerPassiveAbilityInventory.HogRiderString, SlayerPassiveAbilityInventory.NoGravityString, SlayerPassiveAbilityInventory.ExplodingCheeseString,
                SlayerPassiveAbilityInventory.HotChickensString, SlayerPassiveAbilityInventory.HealingBucketString, SlayerPassiveAbilityInventory.StickyBombsString,
                SlayerPassiveAbilityInventory.HedgehogString, SlayerPassiveAbilityInventory.PayloadString, SlayerPassiveAbilityInventory.HydroshockString,
                SlayerPassiveAbilityInventory.StormriderString, SlayerPassiveAbilityInventory.AnomalyString)) {
            set("slayer.1.passiveAbility" + passive, passive);
            LivingEntity grimbold = spawn(steve);
            console("tick 65");
            assertTrue(grimbold.getNearbyEntities(3, 5, 3).stream().anyMatch(e -> String.valueOf(e.getCustomName()).contains(passive)), passive + " announced");
            console("tick 600");
            assertEquals(List.of(), problems(), passive);
            console("Steve /kingslayer despawn 1", "tick 20");
            set("slayer.1.passiveAbility" + passive, null);
            steve.setHealth(20);
        }
    }
}
