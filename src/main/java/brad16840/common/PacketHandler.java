/*
 * Carries a mod's client/server traffic over one custom channel: static senders build a
 * CustomPacket whose first field is a type string, and onPacketData routes incoming packets by
 * channel and then by that string to a private handler. Each handler reads the fields in exactly
 * the order its sender wrote them, and uses the serverSide flag to pick which half of its logic
 * runs, so one type name can serve both directions. The inventory-id and restorer flows are round
 * trips: the client asks, the server replies with data to apply, and for opening containers the
 * client echoes stack sizes back so the server can check both sides agree. Senders never throw;
 * IOExceptions go to handleException.
 */
package brad16840.common;

import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import unnamed.by;
import unnamed.cm;
import unnamed.ea;
import unnamed.mo;
import unnamed.uf;
import unnamed.ye;

/**
 * Registered as the channel packet handler; all of its state is static, so instances only serve to
 * receive onPacketData.
 */
public class PacketHandler implements IPacketHandler
{
    /**
     * Used both to send every packet here and to match incoming ones in onPacketData, so changing
     * it changes both ends at once.
     */
    public static String channel = "coreChannel";
    
    /**
     * Every sender and onPacketData funnels IOExceptions here, so a failed packet is logged with a
     * stack trace and then dropped rather than thrown to the caller.
     */
    public static void handleException(IOException e)
    {
        Logger.logger.severe("Exception in PacketHandler: " + e.toString());
        e.printStackTrace();
    }
  
    /**
     * Client-side request; the server answers through handleSubscribeToItem with an updateData
     * packet.
     */
    public static void subscribeToItem(String uuid)
    {
        try
        {
            new CustomPacket("subscribeToItem").write(uuid).sendToServer(channel);
        }
        catch (IOException e) 
        { 
            handleException(e); 
        }
    }
    
    /**
     * Only the server acts; the same packet arriving on the client is read no further.
     */
    private static void handleSubscribeToItem(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            String uuid = reader.readString();
            
            // Whatever subscribePlayer adds to this list is sent back in a single updateData
            // packet, so an empty list still produces a packet with count 0.
            ArrayList<by> tags = new ArrayList<>();
            UniqueItemData.get(player.q).subscribePlayer(player, uuid, tags, false);
            sendDataUpdate(player, tags);
        }
    }
    
    /**
     * Wire order is parentGuid, index count, indices, uuid count, uuids, slotToOpen,
     * stackToOpenIn; handleInventoryIdRequest reads them in this order across several steps, so
     * the two must change together. Example: parentGuid "none", indices [3, 5], one uuid, slot 3,
     * stack -1 gives fields "none", 2, 3, 5, 1, uuid, 3, -1.
     */
    public static void sendInventoryIdRequestPacket(String parentGuid, ArrayList<Integer> indices, int slotToOpen, int stackToOpenIn, ArrayList<String> uuids)
    {
        try
        {
            CustomPacket packet = new CustomPacket("inventoryIdRequest");
            packet.write(parentGuid);
            packet.write(indices.size());
            for (int i = 0; i < indices.size(); i++) packet.write(indices.get(i).intValue());
            packet.write(uuids.size());
            for (int i = 0; i < uuids.size(); i++) packet.write(uuids.get(i));
            packet.write(slotToOpen).write(stackToOpenIn);
            packet.sendToServer(channel);
        }
        catch (IOException e) 
        { 
            handleException(e); 
        }
    }
    
    /**
     * Assigns identifiers to the requested slots, subscribes the player to those items and to the
     * extra uuids, and replies with inventoryIdResponse carrying ids, tags and the slot/stack pair
     * unchanged.
     */
    private static void handleInventoryIdRequest(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            String parentGuid = reader.readString();
            // Inventories are saved before any lookup, so the edits below start from what the open
            // container currently holds.
            if (player.bp instanceof ContainerStack) ((ContainerStack)player.bp).saveInventories(player);
            
            // The literal "none" means the bn field is used as the inventory instead of looking up
            // a UniqueItemInventory by guid.
            mo inventory = player.bn;
            if (!parentGuid.equals("none"))
            {
                inventory = UniqueItemInventory.getInventory(player, parentGuid);
            }
            // An unknown guid ends the request with nothing sent back, leaving the rest of the
            // packet unread.
            if (inventory == null) return;
            
            ContainerStack container = null;
            if (player.bp instanceof ContainerStack)
            {
                container = (ContainerStack)player.bp;
                container.b();
            }
            
            // Indices are read one at a time inside the loop so a short packet can be caught per
            // read.
            int length = reader.readInt();
            
            ArrayList<Integer> indices = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < length; i++)
            {
                int index;
                try 
                { 
                    index = reader.readInt();
                }
                catch (IOException e)
                {
                    // A truncated index list aborts the whole request: no response is sent and the
                    // inventory saves and container refresh further down are skipped.
                    return;
                }
                
                String id = Common.requestInventoryIdentifier(player, inventory, index);
                // Slots with no identifier are dropped from both lists together, so indices and
                // ids stay parallel and the reply may hold fewer entries than were asked for.
                if (id != null)
                {
                    indices.add(index);
                    ids.add(id);
                }
            }
            if (inventory instanceof UniqueItemInventory) ((UniqueItemInventory)inventory).saveInventory();
            // Runs after the save so the identifier changes just written are not picked up as
            // ordinary container changes.
            if (container != null) container.detectAndIgnoreChanges();
            
            // Reply order is parentGuid, count, then index/id pairs, then tags, then the echoed
            // slotToOpen and stackToOpenIn, matching what handleInventoryIdResponse reads on the
            // client.
            CustomPacket packet = new CustomPacket("inventoryIdResponse");
            packet.write(parentGuid);
            packet.write(indices.size());
            for (int i = 0; i < indices.size(); i++)
            {
                packet.write(indices.get(i).intValue());
                packet.write(ids.get(i));
            }
            
            UniqueItemData data = UniqueItemData.get(player.q);
            // The uuid count is read only now because the request placed it after all the indices.
            int num = reader.readInt();
            ArrayList<by> tags = new ArrayList<>();
            for (int i = 0; i < indices.size(); i++)
            {
                ye stack = inventory.a(indices.get(i).intValue());
                
                // Only slots that got an id here are subscribed, and only when their item reports
                // unique data.
                if (((UniqueItem)stack.b()).hasUniqueData()) data.subscribePlayer(player, ids.get(i), tags, false);
            }
            for (int i = 0; i < num; i++)
            {
                data.subscribePlayer(player, reader.readString(), tags, false);
            }
            packet.write(tags.size());
            for (int i = 0; i < tags.size(); i++)
            {
                packet.write(tags.get(i));
            }
            
            // The last two ints of the request are copied through unread, so the client gets back
            // the slot and stack it asked to open.
            packet.write(reader.readInt()).write(reader.readInt());
            packet.sendToPlayer(channel, player);
            
            // Refreshed only after the reply is queued.
            if (container != null) container.refreshInventories(player);
        }
    }
    
    /**
     * Client half applies ids and tags and then opens the requested slot, echoing back to the
     * server; server half repeats the open and checks that the client's container stacks match its
     * own.
     */
    private static void handleInventoryIdResponse(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {    
        if (!serverSide)
        {
            String parentGuid = reader.readString();
            // As on the server, inventories are saved first so setInventoryIdentifier works on
            // current contents.
            if (player.bp instanceof ContainerStack) ((ContainerStack)player.bp).saveInventories(player);
            
            UniqueItemData data = UniqueItemData.get(player.q);
            mo inventory = player.bn;
            if (!parentGuid.equals("none"))
            {
                inventory = UniqueItemInventory.getInventory(player, parentGuid);
            }
            if (inventory == null) return;
            
            int length = reader.readInt();
            for (int i = 0; i < length; i++)
            {
                int index = reader.readInt();
                
                Common.setInventoryIdentifier(player, inventory, index, reader.readString());
            }
            if (inventory instanceof UniqueItemInventory) ((UniqueItemInventory)inventory).saveInventory();
            
            // Tags arrive after the ids and are fed to updateData one at a time.
            length = reader.readInt();
            for (int i = 0; i < length; i++)
            {
                by tag = reader.readNBTTagCompound();
                data.updateData(tag);
            }
            
            int slotToOpen = reader.readInt();
            int stackToOpenIn = reader.readInt();
            // A negative slot means nothing is to be opened, and in that case no packet goes back
            // to the server.
            if (slotToOpen >= 0)
            {
                ye stack = inventory.a(slotToOpen);

                if (stack != null && stack.b() instanceof UniqueItem.OpenableItem)
                {
                    // stackToOpenIn -1 means open the item directly; the echo below then holds
                    // only parentGuid, slot and stack, which is all the server's -1 path reads.
                    if (stackToOpenIn == -1)
                    {
                        ((UniqueItem.OpenableItem)stack.b()).open(player, stack, player.q);
                        
                        new CustomPacket("inventoryIdResponse").write(parentGuid).write(slotToOpen).write(stackToOpenIn).sendToServer(channel);
                    }
                    else
                    {
                        // Any other stackToOpenIn asks for the item to be opened as a container
                        // within the player's ContainerStack.
                        StackableContainer c = ((UniqueItem.OpenableItem)stack.b()).openContainer(player, UniqueItem.getInventoryContaining(player, UniqueItem.getIdentifier(stack), null), slotToOpen, stack, stackToOpenIn);
                        if (c != null && player.bp instanceof ContainerStack)
                        {
                            ContainerStack container = (ContainerStack)player.bp;
                            // A failed refresh abandons the open without telling the server, so
                            // the server never opens its side.
                            if (!container.refreshInventories(player)) return;
                            
                            CustomPacket packet = new CustomPacket("inventoryIdResponse").write(parentGuid).write(slotToOpen).write(stackToOpenIn);
                            // The stack count is followed by every stack size before and after
                            // addContainer; the server compares the before sizes to decide whether
                            // to add and the after sizes to confirm the result.
                            packet.write(container.stacks.length);
                            for (int i = 0; i < container.stacks.length; i++) packet.write(container.stacks[i].size());
                            // Sizes are captured around this call so the server can tell which
                            // stacks the new container went into.
                            container.addContainer(player, ((UniqueItem.OpenableItem)stack.b()).getPreferreredStack(container, stackToOpenIn), c);
                            for (int i = 0; i < container.stacks.length; i++) packet.write(container.stacks[i].size());
                            packet.sendToServer(channel);
                        }
                    }
                }
            }
        }
        else
        {
            // Server half reads the packet the client sent above, in the same order.
            String parentGuid = reader.readString();
            
            // Same "none" rule as the request: bn is used unless a guid is given.
            mo inventory = player.bn;
            if (!parentGuid.equals("none"))
            {
                inventory = UniqueItemInventory.getInventory(player, parentGuid);
            }
            if (inventory == null) return;
            
            int slotToOpen = reader.readInt();
            int stackToOpenIn = reader.readInt();
            if (slotToOpen >= 0)
            {
                ye stack = inventory.a(slotToOpen);
                
                if (stack != null && stack.b() instanceof UniqueItem.OpenableItem)
                {
                    // Nothing more is read for -1, matching the three-field echo.
                    if (stackToOpenIn == -1)
                    {
                        ((UniqueItem.OpenableItem)stack.b()).open(player, stack, player.q);
                    }
                    else
                    {
                        // The server opens its own copy of the container the same way the client
                        // did, so both sides should now be in step.
                        StackableContainer c = ((UniqueItem.OpenableItem)stack.b()).openContainer(player, UniqueItem.getInventoryContaining(player, UniqueItem.getIdentifier(stack), null), slotToOpen, stack, stackToOpenIn);
                        
                        if (c != null && player.bp instanceof ContainerStack)
                        {
                            ContainerStack container = (ContainerStack)player.bp;
                            
                            // A different number of stacks means the two sides already disagree,
                            // so the player is told and the open stops there.
                            if (reader.readInt() != container.stacks.length)
                            {
                                Logger.sendLogToPlayer(player, "Whoops. Your container was out of sync with the server so has been closed");
                                player.i();
                                return;
                            }
                            
                            // Only add the container if the client's stack sizes before adding match ours
                            boolean wasTheSame = true;
                            for (int i = 0; i < container.stacks.length; i++)
                            {
                                if (container.stacks[i].size() != reader.readInt()) wasTheSame = false;
                            }
                            // Every before-size is read even once a mismatch is found, so the
                            // reader stays aligned for the after-sizes that follow.
                            if (wasTheSame) container.addContainer(player, ((UniqueItem.OpenableItem)stack.b()).getPreferreredStack(container, stackToOpenIn), c);
                            // After adding, each size must equal the client's after-size; with the
                            // add skipped because the before-sizes differed, this check is where
                            // that mismatch is caught.
                            for (int i = 0; i < container.stacks.length; i++)
                            {
                                if (container.stacks[i].size() != reader.readInt())
                                {
                                    Logger.sendLogToPlayer(player, "Whoops. Your container was out of sync with the server so has been closed");
                                    player.i();
                                    return;
                                }
                            }
                        }
                        else 
                        {
                            // Reached when the server could not open the container or the player
                            // has no ContainerStack open, while the client did open it.
                            Logger.sendLogToPlayer(player, "Whoops. Your container was out of sync with the server so has been closed");
                            player.i();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Writes a count of 1 ahead of the tag so handleDataUpdate can read single and batched updates
     * the same way.
     */
    public static void sendDataUpdate(uf player, by tag)
    {
        try
        {
            new CustomPacket("updateData").write(1).write(tag).sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Same layout as the single-tag form: count, then each tag.
     */
    public static void sendDataUpdate(uf player, ArrayList<by> tags)
    {
        try
        {
            CustomPacket packet = new CustomPacket("updateData");
            packet.write(tags.size());
            for (int i = 0; i < tags.size(); i++)
            {
                packet.write(tags.get(i));
            }
            packet.sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Only the client applies updates; on the server the packet is ignored.
     */
    private static void handleDataUpdate(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (!serverSide)
        {
            UniqueItemData data = UniqueItemData.get(player.q);
            int num = reader.readInt();
            for (int i = 0; i < num; i++)
            {
                data.updateData(reader.readNBTTagCompound());
            }
        }
    }
    
    /**
     * Fields are written as type, selectedId, slot, addRestorer, clearExisting, alreadyOpened,
     * which differs from the parameter order; handleCreateRestorerView reads this order.
     */
    public static void createRestorerView(String type, String selectedId, boolean addRestorer, boolean clearExisting, boolean alreadyOpened, int playerInventorySlot)
    {
        try
        {
            new CustomPacket("createRestorerView").write(type).write(selectedId).write(playerInventorySlot).write(addRestorer).write(clearExisting).write(alreadyOpened).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Server-initiated variant of the restorer data push: it ends with a false flag, so the client
     * only applies the tags and refreshes an open ContainerStack instead of building a view.
     */
    public static void subscribePlayerForRestore(uf player)
    {
        try
        {
            ArrayList<by> tags = new ArrayList<>();
            UniqueItemData data = UniqueItemData.get(player.q);
            // All permissions are loaded before access levels are checked below.
            PermissionData.get(player.q).loadAllPermissions(player.q);
            PermissionPlayer playerPermission = PermissionGroup.getPlayerPermission(player);
            try
            {
                // Subscribes the player to every stored item that is not marked "deleted" and
                // whose "I_" + uuid group gives this player an access level of exactly 4.
                for (String uuid: data.items.keySet())
                {
                    by tag = data.items.get(uuid);
                    if (tag != null && !tag.b("deleted"))
                    {
                        int accessLevel = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(playerPermission);
                        if (accessLevel == 4) data.subscribePlayer(player, uuid, tags, true);
                    }
                }
            }
            catch (ConcurrentModificationException e)
            {
                // If the item map changes during the walk, nothing is sent at all rather than a
                // partial list.
                return;
            }
            
            CustomPacket out = new CustomPacket("createRestorerView");
            out.write(tags.size());
            for (int i = 0; i < tags.size(); i++)
            {
                out.write(tags.get(i));
            }
            out.write(false);
            out.sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Server side builds the restorer view and, unless the client says it already opened one,
     * first sends the player the restorable item data together with the view parameters; client
     * side applies those tags and then either builds the view or refreshes the open container.
     */
    private static void handleCreateRestorerView(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            String type = reader.readString();
            String selectedId = reader.readString();
            // The slot is read third because the sender writes it third.
            int slot = reader.readInt();
            boolean addRestorer = reader.readBoolean();
            boolean clearExisting = reader.readBoolean();
            // When alreadyOpened is true the data push is skipped and only the server-side view is
            // created.
            if (!reader.readBoolean())
            {
                ArrayList<by> tags = new ArrayList<>();
                UniqueItemData data = UniqueItemData.get(player.q);
                PermissionData.get(player.q).loadAllPermissions(player.q);
                PermissionPlayer playerPermission = PermissionGroup.getPlayerPermission(player);
                try
                {
                    for (String uuid: data.items.keySet())
                    {
                        by tag = data.items.get(uuid);
                        if (tag != null && !tag.b("deleted"))
                        {
                            int accessLevel = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(playerPermission);
                            if (accessLevel == 4) data.subscribePlayer(player, uuid, tags, true);
                        }
                    }
                }
                catch (ConcurrentModificationException e)
                {
                    // A concurrent change to the item map skips the rest, including the
                    // server-side createView.
                    return;
                }
                
                CustomPacket out = new CustomPacket("createRestorerView");
                out.write(tags.size());
                for (int i = 0; i < tags.size(); i++)
                {
                    out.write(tags.get(i));
                }
                // The true flag tells the client that the view parameters follow; they are written
                // in a different order from the request, and the client reads this order.
                out.write(true).write(type).write(selectedId).write(addRestorer).write(clearExisting).write(slot);
                out.sendToPlayer(channel, player);
            }

            // The server builds its view with false for the alreadyOpened parameter whatever the
            // client sent.
            RestorerContainer.createView(player, type, selectedId, addRestorer, clearExisting, false, slot);
        }
        else
        {
            int num = reader.readInt();
            for (int i = 0; i < num; i++)
            {
                by tag = reader.readNBTTagCompound();
                // Null tags read from the packet are skipped instead of being passed to
                // updateData.
                if (tag != null) UniqueItemData.get(player.q).updateData(tag);
            }
            if (reader.readBoolean())
            {
                // Arguments are evaluated left to right, which matches the order the server wrote
                // type, selectedId, addRestorer, clearExisting and slot.
                RestorerContainer.createView(player, reader.readString(), reader.readString(), reader.readBoolean(), reader.readBoolean(), false, reader.readInt());
            }
            else if(player.bp instanceof ContainerStack)
            {
                ((ContainerStack)player.bp).updateContainers(player);
            }
        }
    }
    
    /**
     * Lets the server handle a right click inside a ContainerStack; handleRightClick treats a
     * false result as the two sides being out of sync.
     */
    public static void sendRightClick(int slot, int mouseClick, boolean holdingShift)
    {
        try
        {
            new CustomPacket("overriddenRightClick").write(slot).write(mouseClick).write(holdingShift).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Ignored unless the player's bp field holds a ContainerStack.
     */
    private static void handleRightClick(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide && player.bp instanceof ContainerStack)
        {
            // Arguments are read in write order (slot, mouse button, shift).
            if (!((ContainerStack)player.bp).overrideRightClick(reader.readInt(), reader.readInt(), reader.readBoolean(), player))
            {
                Logger.sendLogToPlayer(player, "Whoops. Your container was out of sync with the server so has been closed");
                player.i();
            }
        }
    }
    
    /**
     * Like sendRightClick, but also carries a transaction id that the handler reads back with
     * readInt and narrows to short.
     */
    public static void tryRightClick(int slot, int mouseClick, boolean holdingShift, short transactionId)
    {
        try
        {
            new CustomPacket("tryRightClick").write(slot).write(mouseClick).write(holdingShift).write(transactionId).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * No reply or out-of-sync handling here; the outcome is left to ContainerStack.tryRightClick.
     */
    private static void handleTryRightClick(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide && player.bp instanceof ContainerStack)
        {
            ((ContainerStack)player.bp).tryRightClick(reader.readInt(), reader.readInt(), reader.readBoolean(), player, (short)reader.readInt());
        }
    }
    
    /**
     * The server closes the container with this id inside the player's ContainerStack.
     */
    public static void closeContainer(int stackId)
    {
        try
        {
            new CustomPacket("closeContainer").write(stackId).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleCloseContainer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide && player.bp instanceof ContainerStack)
        {
            ((ContainerStack)player.bp).closeContainer(player, reader.readInt());
        }
    }
    
    /**
     * The receiving side passes the text to Logger.log in handlePacket.
     */
    public static void sendLogToPlayer(uf player, String message)
    {
        try
        {
            new CustomPacket("playerLog").write(message).sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * The server routes the button index and selected stack to the RestorerContainer open in the
     * player's ContainerStack.
     */
    public static void restorerButtonClicked(int i, String selectedStack)
    {
        try
        {
            new CustomPacket("restorerButtonClicked").write(i).write(selectedStack).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Acts only when container index 1 of an open ContainerStack is a RestorerContainer; otherwise
     * the click is dropped.
     */
    private static void handleRestorerButtonClicked(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide && player.bp instanceof ContainerStack && ((ContainerStack)player.bp).getContainer(1) instanceof RestorerContainer)
        {
            ((RestorerContainer)((ContainerStack)player.bp).getContainer(1)).specialButton(player, reader.readInt(), reader.readString());
        }
    }
    
    /**
     * The server opens GUI id 0 at the given block position.
     */
    public static void openChestContainer(BlockPos pos)
    {
        try
        {
            new CustomPacket("openChestContainer").write(pos).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleOpenChestContainer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            // The position's coordinates are passed straight through to openGui without any check
            // on them.
            BlockPos pos = reader.readBlockPos();
            
            player.openGui(Common.instance, 0, player.q, pos.x, pos.y, pos.z);
        }
    }
    
    /**
     * The special ids "inventory" and "none" open GUI id 1 instead of an item.
     */
    public static void openItemOnServer(String uuid)
    {
        try
        {
            new CustomPacket("openItemOnServer").write(uuid).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleOpenItemOnServer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            String id = reader.readString();
            
            // These two ids bypass the item search and open GUI id 1, passing the u, v and w
            // fields truncated to int as coordinates.
            if (id.equals("inventory") || id.equals("none"))
            {
                player.openGui(Common.instance, 1, player.q, (int)player.u, (int)player.v, (int)player.w);
                return;
            }
            
            ye stack = UniqueItem.findItem(player, id);
            
            // Unknown ids and items that cannot be opened are ignored without telling the player.
            if (stack == null || !(stack.b() instanceof UniqueItem.OpenableItem)) return;
            
            ((UniqueItem.OpenableItem)stack.b()).open(player, stack, player.q);
        }
    }
    
    /**
     * No payload; the server uses whatever stack player.by() returns.
     */
    public static void openRestorerOnServer()
    {
        try
        {
            new CustomPacket("openRestorerOnServer").sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleOpenRestorerOnServer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            ye stack = player.by();
            
            // Only a stack whose item is a RestorerContainer.ItemRestorer is restored; anything
            // else is ignored.
            if (stack == null || !(stack.b() instanceof RestorerContainer.ItemRestorer)) return;
            
            ((RestorerContainer.ItemRestorer)stack.b()).restore(player, stack, player.q);
        }
    }
    
    /**
     * Server to client; the client clears its Logger when this arrives.
     */
    public static void initializePlayer(Player player)
    {
        try
        {
            new CustomPacket("initializePlayer").sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleInitializePlayer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (!serverSide)
        {
            Logger.clear();
        }
    }
    
    /**
     * Only two channels are recognised: this class's own and the permissions handler's; packets on
     * any other channel are ignored.
     */
    @Override
    public void onPacketData(cm manager, ea packet, Player player) 
    {
        if (packet.a.equals(channel))
        {
            try
            {
                handlePacket(packet, player);
            }
            catch (IOException e)
            {
                handleException(e);
            }
        }
        else if (packet.a.equals(brad16840.common.permissions.PacketHandler.channel))
        {
            try
            {
                brad16840.common.permissions.PacketHandler.handlePacket(packet, player);
            }
            catch (IOException e)
            {
                handleException(e);
            }
        }
    }
    
    private void handlePacket(ea packet, Player networkPlayer) throws IOException
    {
    	uf player = (uf)networkPlayer;
        // The payload is read from the packet's c field, and its first field is always the type
        // string written by the CustomPacket constructor.
        CustomPacket.CustomPacketReader reader = CustomPacket.read(packet.c);
        String type = reader.readString();
        
        boolean serverSide = !player.q.I;
        
        // Type strings must match the names the senders pass to CustomPacket exactly; an unknown
        // type falls through every branch and the rest of the packet is left unread.
        if (type.equals("initializePlayer"))
        {
            handleInitializePlayer(player, reader, serverSide);
        }
        else if (type.equals("createRestorerView"))
        {
            handleCreateRestorerView(player, reader, serverSide);
        }
        else if (type.equals("restorerButtonClicked"))
        {
            handleRestorerButtonClicked(player, reader, serverSide);
        }
        else if (type.equals("playerLog"))
        {
            Logger.log(player, reader.readString());
        }
        else if (type.equals("subscribeToItem"))
        {
            handleSubscribeToItem(player, reader, serverSide);
        }
        else if (type.equals("updateData"))
        {
            handleDataUpdate(player, reader, serverSide);
        }
        else if (type.equals("closeContainer"))
        {
            handleCloseContainer(player, reader, serverSide);
        }
        else if (type.equals("overriddenRightClick"))
        {
            handleRightClick(player, reader, serverSide);
        }
        else if (type.equals("tryRightClick"))
        {
            handleTryRightClick(player, reader, serverSide);
        }
        else if (type.equals("openItemOnServer"))
        {
            handleOpenItemOnServer(player, reader, serverSide);
        }
        else if (type.equals("openRestorerOnServer"))
        {
            handleOpenRestorerOnServer(player, reader, serverSide);
        }
        else if (type.equals("openChestContainer"))
        {
            handleOpenChestContainer(player, reader, serverSide);
        }
        else if (type.equals("inventoryIdRequest"))
        {
            handleInventoryIdRequest(player, reader, serverSide);
        }
        else if (type.equals("inventoryIdResponse"))
        {
            handleInventoryIdResponse(player, reader, serverSide);
        }
    }
    
}
