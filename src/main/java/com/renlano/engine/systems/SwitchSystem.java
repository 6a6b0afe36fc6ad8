/*
 * Each frame, advances every entity of the switch family and applies its current state to its
 * sprite. An entity with a switch component is driven as a switch, and any other entity as a door.
 */
package com.renlano.engine.systems;

import V0.Components;
import V0.Families;

import X0.DoorComponent;
import X0.DoorState;
import X0.SpriteComponent;
import X0.SwitchComponent;
import X0.SwitchState;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;

import java.util.LinkedList;

public final class SwitchSystem extends AbstractFamilySystem
{
	@Override
	public final void update(float deltaTime)
	{
		for(Entity entity: (LinkedList<Entity>) this.entities)
		{
			SwitchComponent switchComponent = (SwitchComponent) Components.getSwitchMapper().get(entity);
			if(switchComponent != null)
			{
				switchComponent.update(deltaTime);
				((SwitchState) switchComponent.getState()).apply(switchComponent, (SpriteComponent) Components.getTextureRegionMapper().get(entity));
			}
			else
			{
				// Assumes each member without a switch component has a door component, since the
				// door is used without a null check.
				DoorComponent doorComponent = (DoorComponent) Components.getDoorMapper().get(entity);
				doorComponent.update(deltaTime);
				((DoorState) doorComponent.getState()).apply(doorComponent, (SpriteComponent) Components.getTextureRegionMapper().get(entity));
			}
		}

	}

	@Override
	public final Family getFamily() {
		Family family = Families.INSTANCE.getSwitchFamily();
		return family;
	}
}
