/*
 * Drives the OreRate plugin only through the Server class. start() builds a server on the test's
 * temporary folder with worlds "world" and "nether", then loads and enables the plugin. run()
 * dispatches one line and returns the replies it caused. Tests read state back through "or list"
 * or "or all", or through the blocks of a populated chunk. Calling stop() and then start() within
 * one test reuses the same folder, so the new plugin reads what onDisable wrote.
 */
package me.galnedor.OreRate;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// 002_OreRate as the stand-in server loads it from target/classes, in worlds "world" and "nether".
public class OreRateTest {
    static class Sender implements CommandSender {
        final List<String> messages = new ArrayList<String>();
        boolean op = true;
        public boolean isOp(){
            return op;
        }
        public void sendMessage(String message){
            // Drops each section sign and the character after it, so coloured replies compare as
            // plain text.
            messages.add(message.replaceAll("\u00a7.", ""));
        }
    }
    /**
     * A player fixed in one world; an add it sends without a world name puts the rule in that
     * world.
     */
    static class InGame extends Sender implements Player {
        final World world;
        InGame(World world){
            this.world = world;
        }
        public World getWorld(){
            return world;
        }
    }
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Server server;
    OreRate plugin;
    Sender console = new Sender();
    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot(), "world", "nether");
        plugin = (OreRate) server.load(new File("target/classes"));
    }
    List<String> run(Sender sender, String line){
        // Cleared first so the list holds only this line's replies; the copy stays unchanged when
        // the sender is reused.
        sender.messages.clear();
        server.dispatchCommand(sender, line);
        return new ArrayList<String>(sender.messages);
    }
    @Test
    public void rulesSavedOnDisableComeBackOnEnable() throws Exception {
        run(console, "or add 1 50 16 0 world");
        run(console, "or add 3 20 13 0 nether 60 62");
        // stop() runs onDisable, which must have written the config file checked next.
        server.stop();
        assertTrue(new File(folder.getRoot(), "plugins/OreRate/config.txt").exists());
        // Reuses folder.getRoot(), so the new plugin reads the file the old one saved.
        start();
        assertEquals(asList("STONE (1)->COAL_ORE/0 50% @0-256 world", "DIRT (3)->GRAVEL/0 20% @60-62 nether"), run(console, "or list"));
        server.stop();
        // a rule without World, FromLevel and ToLevel takes the first world and the file's levels
        Files.write(new File(folder.getRoot(), "plugins/OreRate/config.txt").toPath(), asList("FromLevel=5", "ToLevel=50", "TotalOre=1", "Ore.ID0.ID=1", "Ore.ID0.ChangeID=16", "Ore.ID0.ChangeData=0", "Ore.ID0.Rate=50"));
        start();
        assertEquals(asList("STONE (1)->COAL_ORE/0 50% @5-50 world"), run(console, "or list"));
    }
    @Test
    public void addFromTheConsoleWithAWorldAndFromAPlayerInHisWorld(){
        assertEquals(asList("STONE is added."), run(console, "or add 1 50 16 0 world"));
        assertEquals(asList("DIRT is added."), run(new InGame(server.getWorld("nether")), "or new 3 20 13 0"));
        // an id that no material has is named by its number
        assertEquals(asList("200 is added."), run(console, "or add 200 50 201 0 world"));
        // Each line reads name (id)->target/data rate% @from-to world; a rule given no levels
        // spans 0-256.
        assertEquals(asList("STONE (1)->COAL_ORE/0 50% @0-256 world", "DIRT (3)->GRAVEL/0 20% @0-256 nether", "200 (200)->201/0 50% @0-256 world"), run(console, "or all"));
    }
    @Test
    public void listSaysNoOreOrOneLineARule(){
        assertEquals(asList("No ore set."), run(console, "or list"));
        run(console, "or add 1 50 16 0 world");
        assertEquals(1, run(console, "or list").size());
    }
    @Test
    public void delRemovesAnExistingIdOnly(){
        run(console, "or add 1 50 16 0 world");
        // DIRT has a material but no rule; 200 has neither and is named by its number.
        assertEquals(asList("DIRT not exist."), run(console, "or del 3"));
        assertEquals(asList("200 not exist."), run(console, "or del 200"));
        assertEquals(asList("STONE is removed."), run(console, "or remove 1"));
        assertEquals(asList("No ore set."), run(console, "or list"));
    }
    @Test
    public void fromToGivesLaterAddsTheirLevels(){
        assertEquals(asList("Generation level changed."), run(console, "or from 10 to 20"));
        // Once "from 10 to 20" is run, a later add given no levels takes 10-20 instead of 0-256.
        run(console, "or add 1 50 16 0 world");
        assertEquals(asList("STONE (1)->COAL_ORE/0 50% @10-20 world"), run(console, "or list"));
    }
    @Test
    public void reloadKeepsTheRules(){
        run(console, "or add 1 50 16 0 world");
        assertEquals(asList("Plugin reloaded."), run(console, "or reload"));
        // One line shows the rule survives reload and is not doubled.
        assertEquals(asList("STONE (1)->COAL_ORE/0 50% @0-256 world"), run(console, "or list"));
    }
    @Test
    public void populateChangesTheRuleIdBetweenItsLevelsInItsWorldAtItsRate(){
        run(console, "or add 3 100 13 2 world 60 62");
        run(console, "or add 1 0 16 0 world");
        Chunk chunk = server.populate(server.getWorld("world"));
        Chunk other = server.populate(server.getWorld("nether"));
        for (int y=0;y<64;y++){
            for (int x=0;x<16;x++){
                for (int z=0;z<16;z++){
                    // Stone fills y 0-59 and dirt fills 60-63, so the 100% dirt rule turns y 60
                    // and 61 to gravel with data 2 and leaves 62 and 63, since the upper level is
                    // excluded. The 0% stone rule changes nothing, and nether, with no rule, stays
                    // as generated.
                    assertEquals(y<60 ? 1 : y<62 ? 13 : 3, chunk.getBlock(x, y, z).getTypeId());
                    assertEquals((y>=60)&&(y<62) ? 2 : 0, chunk.getBlock(x, y, z).getData());
                    assertEquals(y<60 ? 1 : 3, other.getBlock(x, y, z).getTypeId());
                }
            }
        }
    }
    @Test
    public void aSenderThatIsNotAnOpGetsFalse(){
        Sender user = new Sender();
        user.op = false;
        // Called directly, past dispatchCommand, so the false return itself is seen rather than
        // the usage line sent for it.
        assertFalse(plugin.onCommand(user, new Command(), "or", new String[]{"add", "1", "50", "16", "0", "world"}));
        assertEquals(asList("No ore set."), run(console, "or list"));
    }
    @Test
    public void errorsAnswerAndAddNothing(){
        String[][] cases = {
            {"or add 1 101 16 0 world", "0<=Ore Rate<=100"},
            {"or add 1 50 16 0 world -1", "0<=From Level"},
            {"or add 1 50 16 0 world 0 -1", "0<=To Level"},
            {"or add 1 50 16 0 mars", "World \"mars\" not exist."},
            {"or add 1 50 16 0", "You must be in-game to add ore rate."},
            {"or add x 50 16 0 world", "Invalid command."},
            {"or add 1 0.5 16 0 world", "Invalid command."},
            {"or from a to b", "Invalid data type."},
            {"or from -1 to 5", "Level must greater or equal 0."},
            {"or from 20 to 10", "FromLevel must less than ToLevel."},
            {"or foo 1", "Invalid data type."},
        };
        for (String[] c : cases){
            // The command line is the assertion message that names the failing case; only the
            // first reply is compared.
            assertEquals(c[0], c[1], run(console, c[0]).get(0));
        }
        // None of the cases left a rule behind.
        assertEquals(asList("No ore set."), run(console, "or list"));
    }
}
